// Stand-in for the ad service's settings, which are not rebuilt here: only the placement that the viewer names.
package com.mivorio.dev614544.app718302;

public final class AdSettings
{
    public enum Placement
    {
        CONTENT
    }
}
