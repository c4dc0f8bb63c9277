/*
 * A RecyclerView that shows one list of library rows and handles taps in both normal and
 * batch-select mode. The rows live in list, which the inner ItemAdapter reads directly, so every
 * change to list is followed by a notify call. notifyAdapter, name, info, onItemClick and
 * createAdapter are the hooks that DownloadsView overrides to show download tasks instead. The
 * parent view must be set before a tap or a back press reaches it, and the listener must be set
 * before a tap in batch mode.
 */
package com.belritra.dorimezon.view.library;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.entity.BaseMultiEntity;
import com.belritra.dorimezon.entity.LibraryFileItem;
import com.belritra.dorimezon.music.player.PlayerServicePlus;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the library: a list of the library's rows of one type (1 audio, 2 video), shown with
 * name and size. A tap plays the file; in batch mode a tap selects it instead.
 */
public class BaseLibraryView extends RecyclerView {
    protected final List<BaseMultiEntity> list = new ArrayList<>();
    protected final ItemAdapter adapter;
    protected Activity activity;
    protected LibraryLayoutViewNeo parentView;
    protected PlayerServicePlus playerService;
    private final int type;
    private OnItemSelectListener listener;
    private boolean selectMode;

    public BaseLibraryView(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
        setLayoutManager(new LinearLayoutManager(activity));
        // createAdapter and notifyAdapter may be overridden, and they run here before a subclass
        // constructor body does. An override can therefore rely only on activity and type, which
        // are already set.
        adapter = createAdapter();
        setAdapter(adapter);
        notifyAdapter();
    }

    protected ItemAdapter createAdapter() {
        return new ItemAdapter();
    }

    /**
     * Reloads the list.
     */
    public void notifyAdapter() {
        list.clear();
        list.addAll(DataBaseManager.Instance(activity).getAllLibraryItems(type, true));
        adapter.notifyDataSetChanged();
    }

    protected String name(BaseMultiEntity item) {
        return ((LibraryFileItem) item).name;
    }

    protected String info(BaseMultiEntity item) {
        // Reads the row's size in bytes and formats it for display with the unit Formatter
        // chooses; for example, 2500000 bytes shows as about 2.5 MB.
        return Formatter.formatFileSize(activity, ((LibraryFileItem) item).size);
    }

    protected void onItemClick(BaseMultiEntity item) {
        parentView.playFile((LibraryFileItem) item);
    }

    public List<BaseMultiEntity> getList() {
        return list;
    }

    /**
     * Takes the items to scan as a parameter, so a subclass can collect the selection from a list
     * other than the shown one; the order of the items is kept.
     */
    public List<BaseMultiEntity> getSelectList(List<? extends BaseMultiEntity> items) {
        List<BaseMultiEntity> selected = new ArrayList<>();
        for (BaseMultiEntity item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Removes the selected rows; with isCache their files go too.
     */
    public void deleteSelectData(boolean isCache) {
        // Each selected row is removed from the database by id, and then one reload rebuilds the
        // list from what remains.
        for (BaseMultiEntity item : getSelectList(list)) {
            DataBaseManager.Instance(activity).removeFromLibrary(((LibraryFileItem) item).id, isCache);
        }
        notifyAdapter();
    }

    public void openBatchSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // A full redraw is needed because every row's checkbox visibility and click behaviour
        // depend on selectMode.
        adapter.notifyDataSetChanged();
    }

    public void allSelect(boolean select) {
        for (BaseMultiEntity item : list) {
            item.setSelected(select);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Back leaves batch mode; otherwise it is not taken.
     */
    public boolean backPressed() {
        if (!selectMode) {
            return false;
        }
        // Returning true tells the caller the press was used, so LibraryActivity then skips the
        // default back handling.
        parentView.closeBatchMode();
        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setParentView(LibraryLayoutViewNeo parentView) {
        this.parentView = parentView;
    }

    public void setPlayerService(PlayerServicePlus playerService) {
        this.playerService = playerService;
    }

    /**
     * Home and playlists change nothing here: this build has no playlists.
     */
    public void setHome(boolean isHome) {
    }

    public void updatePlaylistCache() {
    }

    public void removePlaylistener() {
    }

    /**
     * Binds rows straight from the outer list and reads selectMode both when a row is bound and
     * when it is clicked.
     */
    protected class ItemAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The empty subclass body is needed because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_library, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BaseMultiEntity item = list.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.tv_name)).setText(name(item));
            ((TextView) view.findViewById(R.id.tv_info)).setText(info(item));
            CheckBox box = view.findViewById(R.id.cb_select);
            box.setVisibility(selectMode ? VISIBLE : GONE);
            box.setChecked(item.isSelected());
            // The click listener captures this row's item, so a tap always acts on the entity
            // bound here. selectMode is read at tap time, so switching modes takes effect without
            // rebinding.
            view.setOnClickListener(v -> {
                if (selectMode) {
                    item.setSelected(!item.isSelected());
                    // Redrawing shows the toggled checkbox; the listener is then told, so the
                    // parent can react to the changed selection.
                    notifyDataSetChanged();
                    listener.onItemSelect();
                } else {
                    onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect();
    }
}
