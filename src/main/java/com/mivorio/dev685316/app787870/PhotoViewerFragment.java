/*
 * newInstance packs the page's texts and caption state into the arguments and hands the shared
 * ThumbnailCache over directly. onCreateView asks the cache for the thumbnail, which on a miss
 * starts a ThumbnailLoadTask and gives null, and uses whatever it got as Glide's placeholder for
 * the full asset. The caption's visibility lives in the arguments, so setCaptionsShown may be
 * called before or after the view exists.
 */
package com.mivorio.dev685316.app787870;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the photo, loaded from the assets by Glide over the cached
 * thumbnail, with its title and caption. The photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    /**
     * A plain field, not an argument, so it is null in a fragment the system rebuilds.
     */
    private ThumbnailCache thumbnailCache;
    /**
     * Null until onCreateView runs; setCaptionsShown then only records the state.
     */
    private View caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown,
                                                  ThumbnailCache thumbnailCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.thumbnailCache = thumbnailCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // A page restored by the pager's adapter was not built by newInstance.
        if (thumbnailCache == null) {
            thumbnailCache = ThumbnailCache.getInstance(getActivity());
        }
        BitmapDrawable thumbnail = thumbnailCache.load(path, new ThumbnailLoadTask(photo, path));
        Glide.with(this).load("file:///android_asset/" + path).placeholder(thumbnail).into(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        caption = view.findViewById(R.id.caption);
        ((TextView) caption).setText(args.getString(ARG_CAPTION));
        // Applied without animation, so a rebuilt page appears in its last state at once.
        setCaptionsShown(args.getBoolean(ARG_CAPTIONS_SHOWN), false);
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. The state is kept in the
     * arguments, so a page rebuilt later shows the same.
     */
    public void setCaptionsShown(boolean shown, boolean animate) {
        // getArguments() must be non-null, which holds for pages made by newInstance.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, shown);
        if (caption != null) {
            if (animate) {
                caption.startAnimation(AnimationUtils.loadAnimation(caption.getContext(),
                        shown ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            // GONE rather than INVISIBLE, so a hidden caption takes no space.
            caption.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
