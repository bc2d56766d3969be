/*
 * Callback that receives the position of a tapped thumbnail.
 */
package com.mivorio.dev614544.app718302;

/**
 * Told which thumbnail of the index was tapped.
 */
public interface PhotoClickListener
{
    void onPhotoClick(int index);
}
