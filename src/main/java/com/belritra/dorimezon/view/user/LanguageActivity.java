/*
 * Lists the names from language_names. A tap stores the matching entry of language_tags through
 * MultiLanguages, then restarts the app so every screen is built again in that language.
 */
package com.belritra.dorimezon.view.user;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.custom.title.CustomTitleSkinWhiteView;
import com.belritra.dorimezon.multiLanguage.MultiLanguages;
import com.belritra.dorimezon.view.base.BaseLinkActivity;

import org.xutils.view.annotation.ViewInject;

import java.util.Locale;

/**
 * Chooses the app's language; the first entry follows the system. The app then starts again in
 * it.
 */
public class LanguageActivity extends BaseLinkActivity {
    @ViewInject(R.id.title_view)
    private CustomTitleSkinWhiteView mTitleView;

    @ViewInject(R.id.lv_language)
    private ListView mLvLanguage;

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitleView.setTitle(getString(R.string.language));
        // The tags and names are parallel arrays: the tag at a row's index must describe the name
        // at that index, so both arrays need the same order and length.
        String[] tags = getResources().getStringArray(R.array.language_tags);
        mLvLanguage.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        mLvLanguage.setOnItemClickListener((parent, view, position, id) -> {
            // An empty tag stands for following the system and is passed as null; any other tag is
            // parsed as a BCP 47 tag, e.g. "pt-BR" gives Portuguese for Brazil.
            MultiLanguages.setAppLanguage(this, tags[position].isEmpty() ? null : Locale.forLanguageTag(tags[position]));
            // restartApp finishes every open screen and starts MainActivity in a cleared task, as
            // AppStartTest checks.
            LinkApplication.getApplication().restartApp();
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_language;
    }
}
