/*
 * Searches the library by name as the user types. initEvent binds an empty list adapter and
 * registers the activity as the field's TextWatcher. Each edit then runs afterTextChanged, which
 * reloads the library items from DataBaseManager and refills the adapter with the names that
 * contain the text. Only names are shown, so two items with the same name give two identical rows.
 */
package com.belritra.dorimezon.view.library;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.view.base.BaseLinkActivity;

import org.xutils.view.annotation.ViewInject;

import java.util.Locale;

/**
 * Finds the library's items whose name holds the typed text.
 */
public class SearchFileActivity extends BaseLinkActivity implements TextWatcher {
    @ViewInject(R.id.et_search)
    private EditText mEtSearch;

    @ViewInject(R.id.lv_result)
    private ListView mLvResult;

    private ArrayAdapter<String> adapter;

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The adapter starts empty, so the list is blank until something is typed.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mLvResult.setAdapter(adapter);
        // Registered last, because afterTextChanged uses adapter, which must already exist.
        mEtSearch.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed and lowercased with Locale.ROOT, so the match ignores case and outer spaces the
        // same way under every device language; each name is lowered the same way below.
        String text = s.toString().trim().toLowerCase(Locale.ROOT);
        // Cleared before refilling, so each edit replaces the results rather than adding to them.
        adapter.clear();
        // An empty or all-space query shows no rows, not the whole library.
        if (!text.isEmpty()) {
            for (DataBaseManager.LibraryItem item : DataBaseManager.Instance(this).getAllLibraryItems(0, false)) {
                // A substring test: typing "on" matches "Long Song", since "long song" contains
                // "on".
                if (item.name.toLowerCase(Locale.ROOT).contains(text)) {
                    adapter.add(item.name);
                }
            }
        }
    }

    /**
     * TextWatcher requires this method and onTextChanged; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_file;
    }
}
