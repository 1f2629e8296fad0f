/*
 * RecyclerView whose setAdapter wraps every non-null adapter in an AlphaInAnimationAdapter with a
 * 700 ms duration, so items fade in; getAdapter then returns the wrapper rather than the adapter
 * passed in.
 */
package net.telmeza.wallhaven.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * RecyclerView that wraps its adapter in an animating adapter
 */
public class AnimatedRecyclerView extends RecyclerView {
    public AnimatedRecyclerView(Context context) {
        super(context, null, 0);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Null passes through unwrapped, so the adapter can still be cleared.
        if (adapter != null) {
            AlphaInAnimationAdapter wrapper = new AlphaInAnimationAdapter(adapter);
            wrapper.setDuration(700);
            adapter = wrapper;
        }
        super.setAdapter(adapter);
    }
}
