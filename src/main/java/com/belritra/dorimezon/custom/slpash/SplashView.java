/*
 * Builds the guide screen in code: a vertical layout with a ViewPager above a full-width button.
 * Each page is a centred text view made from PAGES. A page-change listener sets the button's label
 * to get started on the last page. The button either moves one page forward or, on the last page,
 * calls the listener given to setListener.
 */
package com.belritra.dorimezon.custom.slpash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belritra.dorimezon.R;

/**
 * The guide pages, one text each; the button turns the page, and on the last page it tells the
 * listener.
 */
public class SplashView extends LinearLayout {
    /**
     * The page count and order come from this array, and its last entry is the page whose button
     * ends the guide.
     */
    private static final int[] PAGES = {R.string.guide_copy, R.string.guide_download, R.string.guide_play};
    private final ViewPager pager;
    private final Button button;
    private SplashListener listener;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label depends only on the page index, so swiping back from the last page
                // brings back next.
                button.setText(position == PAGES.length - 1 ? R.string.get_started : R.string.next);
            }
        });
        // Height 0 with weight 1 lets the pager take all the height the button leaves.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        button = new Button(context);
        button.setText(R.string.next);
        // On the last page, with no listener set, a tap does nothing.
        button.setOnClickListener(v -> {
            if (pager.getCurrentItem() < PAGES.length - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else if (listener != null) {
                listener.onLastSplash();
            }
        });
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    public interface SplashListener {
        void onLastSplash();
    }
}
