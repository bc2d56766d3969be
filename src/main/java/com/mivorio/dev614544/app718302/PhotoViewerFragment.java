/*
 * Builds one viewer page and keeps its caption's visibility in line with a captionsShown flag.
 * Path, title and caption travel in the arguments, which outlive recreation; the flag and loader
 * set by newInstance() are plain fields, which don't. So onCreate() restores the flag from saved
 * state and falls back to the shared CaptionManager. setCaptionsShown() is the one place the flag
 * changes, and it may run before, during or after the view exists.
 */
package com.mivorio.dev614544.app718302;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption, which shows while captions are
 * shown. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    private CaptionManager captionManager;
    private boolean captionsShown;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, CaptionManager captionManager)
    {
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.captionsShown = captionsShown;
        fragment.captionManager = captionManager;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean(CAPTIONS_SHOWN);
        // A page restored by the pager is created without newInstance.
        if (captionManager == null)
            captionManager = CaptionManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        String path = getArguments().getString(PATH);
        ImageView photo = page.findViewById(R.id.photo);
        // The tag marks the view as waiting for this path. A ThumbnailRequest that completes later
        // fills the view only if the tag still matches.
        photo.setTag(path);
        BitmapDrawable drawable = captionManager.loadDrawable(path, new ThumbnailRequest(photo, path));
        // On a cache hit no load is started, so the tag is cleared to show the view is no longer
        // waiting.
        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        registerForContextMenu(photo);

        ((TextView) page.findViewById(R.id.title)).setText(getArguments().getString(TITLE));
        captionView = page.findViewById(R.id.caption);
        captionView.setText(getArguments().getString(CAPTION));
        setCaptionsShown(captionsShown, true);
        return page;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the field makes setCaptionsShown() on a page without a view only record the
        // flag, and the fragment keeps no stale view.
        captionView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CAPTIONS_SHOWN, captionsShown);
    }

    /**
     * Records the state; a page with its view shows or hides its caption now when immediate, else
     * once the current layout or scroll step is done.
     */
    public void setCaptionsShown(boolean shown, boolean immediate)
    {
        captionsShown = shown;
        // A posted run acts on the view captured here even if captionView is cleared first. It
        // reads the captionsShown field when it runs, so the latest call decides the outcome.
        final TextView caption = captionView;
        if (caption == null)
            return;
        Runnable apply = new Runnable()
        {
            @Override
            public void run()
            {
                caption.setVisibility(captionsShown ? View.VISIBLE : View.GONE);
            }
        };
        if (immediate)
            apply.run();
        else
            caption.post(apply);
    }
}
