/*
 * A RecyclerView adapter over script item tables. Items are kept per section in sections, with a
 * parallel headers list, and rebuild() flattens them into rows, the list every position refers to.
 * Each mutation edits sections, then rebuilds, then reports the changed row range through
 * changed(), which tells the BaseLayoutManager before RecyclerView. Selection is a flag on each
 * ItemData, set by setSelection or by a click the layout manager forwards to onItemSelected.
 */
package flexlayout;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavo.api.ui.collectionview.KonyCollectionView;
import com.solvavo.api.ui.flex.FlexValueParser;
import com.solvavo.api.ui.flex.KonyFlexLayout;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a collection view's items, as a script sets them, and shows each as a KonyFlexLayout
 * holding a TextView with the item's "text". Data is a list of item tables, or of sections; a
 * section is a list {header item table, list of item tables}, and its header shows as a row
 * before its items. A call without a section addresses section 0.
 */
public class FlexAdapter extends RecyclerView.Adapter<FlexAdapter.FlexViewHolder>
        implements FlexLayoutCallbacks, CollectionLayoutCallbacks.OnItemClickListener {
    /**
     * One header a section, null where the data has no sections.
     */
    private final ArrayList<ItemData> headers = new ArrayList<>();
    /**
     * Index s here matches index s in headers; every add or remove of a section changes both lists
     * at the same index.
     */
    private final ArrayList<ArrayList<ItemData>> sections = new ArrayList<>();
    /**
     * The rows that show, in order: each section's header, then its items.
     */
    private final ArrayList<ItemData> rows = new ArrayList<>();
    /**
     * This is fixed by the first data set into an empty adapter, or forced by addSectionAt. It
     * decides both how later data is read and the shape getItems returns.
     */
    private boolean sectioned;
    /**
     * Increments on every ItemData created and is never reset, so even an item replaced in place
     * gets a new id.
     */
    private long nextItemId = 0;
    /**
     * The props last given; an item set or added by a call without props takes these.
     */
    private Object props;
    private KonyCollectionView collectionView;

    public static class ItemData {
        public final long itemId;
        public final LuaTable data;
        public final long flexWidth;
        public final long flexHeight;
        /**
         * row is -1 for a section's header.
         */
        public int section, row;
        /**
         * This flag is the selection state: onBindViewHolder copies it to the row view, and
         * getSelectedItems collects it.
         */
        public boolean selected;

        ItemData(long itemId, LuaTable data, long flexWidth, long flexHeight) {
            this.itemId = itemId;
            this.data = data;
            this.flexWidth = flexWidth;
            this.flexHeight = flexHeight;
        }
    }

    public static class FlexViewHolder extends RecyclerView.ViewHolder {
        public ItemData itemData;
        private final TextView text;

        FlexViewHolder(KonyFlexLayout view, TextView text) {
            super(view);
            this.text = text;
            // The tag lets code holding only the row View get back to its holder and ItemData.
            view.setTag(this);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Requires the RecyclerView to be a KonyCollectionView; clicks are reported back to it.
        collectionView = (KonyCollectionView) recyclerView;
        // Registering here is what routes a click from a BaseLayoutManager into onItemSelected.
        if (recyclerView.getLayoutManager() instanceof BaseLayoutManager) {
            ((BaseLayoutManager) recyclerView.getLayoutManager()).setOnItemClickListener(this);
        }
    }

    @Override
    public FlexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        KonyFlexLayout view = new KonyFlexLayout(parent.getContext());
        TextView text = new TextView(parent.getContext());
        view.addView(text);
        return new FlexViewHolder(view, text);
    }

    @Override
    public void onBindViewHolder(FlexViewHolder holder, int position) {
        holder.itemData = rows.get(position);
        Object text = holder.itemData.data.getTable("text");
        holder.text.setText(text != null ? text.toString() : "");
        // Setting selection on every bind keeps a recycled view from showing a previous item's
        // selection.
        holder.itemView.setSelected(holder.itemData.selected);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public KonyFlexLayout.LayoutParams getLayoutParamsForPosition(int position) {
        KonyFlexLayout.LayoutParams params = new KonyFlexLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An item created without props keeps FlexValueParser.UNSET, which makes the layout
        // measure the view instead.
        params.flexWidth = rows.get(position).flexWidth;
        params.flexHeight = rows.get(position).flexHeight;
        return params;
    }

    public long getItemIdForPosition(int position) {
        return rows.get(position).itemId;
    }

    /**
     * An item whose table has isVisible false takes no room.
     */
    public boolean isItemVisibleForPosition(int position) {
        // Only an explicit Boolean false hides an item; a missing key or any other value leaves it
        // visible.
        return !Boolean.FALSE.equals(rows.get(position).data.getTable("isVisible"));
    }

    public void reloadData() {
        notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(int position, ItemData itemData) {
        // Single selection: every row, headers included, is compared by identity, so only the
        // clicked ItemData stays selected.
        for (ItemData row : rows) {
            row.selected = row == itemData;
        }
        notifyItemRangeChanged(0, rows.size());
        // For a header, row is -1, so the view is told section s and row -1.
        collectionView.onAdapterItemClicked(itemData.section, itemData.row, 0, false);
    }

    @Override
    public void setItems(LuaTable data, Object props) {
        // Both lists are cleared together so they stay parallel. rows is rebuilt right after, so
        // it needs no clear here.
        headers.clear();
        sections.clear();
        sectioned = isSectionList(data);
        // After the clears, sections.size() is 0, so the data's sections go in from the start.
        addSections(sections.size(), data, props);
        rebuild();
        // The manager is told before notifyDataSetChanged, so its stored layout is reset before
        // the next layout pass.
        if (manager() != null) {
            manager().onAdapterChanged();
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItems(LuaTable data, Object props) {
        // The shape is chosen from the data only while the adapter is empty; after that, data must
        // match the shape already set.
        if (sections.isEmpty()) {
            sectioned = isSectionList(data);
        }
        if (sectioned) {
            // New sections are appended at the end, so their header and item rows start at the old
            // row count. For example, with 8 rows, adding one section of 2 items inserts 3 rows at
            // 8.
            int start = rows.size();
            addSections(sections.size(), data, props);
            rebuild();
            changed(start, 0, rows.size() - start);
        } else {
            addItemsInSection(data, section(0).size(), 0, props);
        }
    }

    @Override
    public void setItemsAt(LuaTable item, int index) {
        setItemsInSection(item, index, 0, null);
    }

    @Override
    public void addItemsAt(LuaTable items, int index) {
        addItemsInSection(items, index, 0, null);
    }

    @Override
    public void setItemsInSection(LuaTable item, int index, int section, Object props) {
        // The replacement is a new ItemData with a new id and no selection. Without props, it
        // takes the last props given.
        section(section).set(index, item(item, props));
        rebuild();
        // The row index is looked up after rebuild, because headers in earlier sections shift it
        // away from index.
        notifyItemChanged(rows.indexOf(section(section).get(index)));
    }

    @Override
    public void addItemsInSection(LuaTable items, int index, int section, Object props) {
        ArrayList<ItemData> added = items(items, props);
        // An index equal to the section's size appends. For example, adding one item at 1 to a
        // 5-item section 0 gives rebuild a row at position 1, so changed(1, 0, 1) is reported.
        section(section).addAll(index, added);
        rebuild();
        if (!added.isEmpty()) {
            changed(rows.indexOf(added.get(0)), 0, added.size());
        }
    }

    @Override
    public void replaceItemAt(LuaTable item, int index, int section) {
        setItemsInSection(item, index, section, null);
    }

    @Override
    public void removeAt(int index) {
        removeRange(index, 0, 1, null);
    }

    @Override
    public void removeRange(int index, int section, int count, Object coords) {
        // subList throws when index + count passes the section's end, so any range that gets past
        // this line has exactly count items.
        List<ItemData> removed = section(section).subList(index, index + count);
        if (!removed.isEmpty()) {
            // The first removed row's position must be found before clear(), since the item leaves
            // rows once rebuild runs.
            int start = rows.indexOf(removed.get(0));
            removed.clear();
            rebuild();
            changed(start, count, 0);
        }
    }

    @Override
    public void removeAll(Object specs) {
        // An empty table is not a section list, so the adapter is left unsectioned with one empty
        // section 0.
        setItems(new LuaTable(), null);
    }

    @Override
    public void addSectionAt(LuaTable section, int index, Object props) {
        sectioned = true;
        LuaTable data = new LuaTable();
        data.add(section);
        // Rows in sections before index come first in rows, so counting them gives the position of
        // the new header. For example, with sections of 1+2 and 1+3 rows, inserting at 1 starts at
        // row 3.
        int start = 0;
        for (ItemData row : rows) {
            start += row.section < index ? 1 : 0;
        }
        addSections(index, data, props);
        rebuild();
        // The inserted count is the new header plus its items.
        changed(start, 0, 1 + sections.get(index).size());
    }

    @Override
    public void setSectionAt(LuaTable section, int index, Object props) {
        // Replacing a section is reported as a removal and then an insertion, not as a change.
        removeSectionAt(index, 1, null);
        addSectionAt(section, index, props);
    }

    @Override
    public void removeSectionAt(int index, int count, Object coords) {
        // Rows are counted before the lists shrink. When no row falls in the range, removed stays
        // 0 and changed() reports nothing.
        int start = -1, removed = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).section >= index && rows.get(i).section < index + count) {
                start = start < 0 ? i : start;
                removed++;
            }
        }
        // This throws when index + count passes the number of sections.
        headers.subList(index, index + count).clear();
        sections.subList(index, index + count).clear();
        rebuild();
        changed(start, removed, 0);
    }

    /**
     * The data in the shape in which it was set.
     */
    @Override
    public Object getItems() {
        LuaTable items = new LuaTable();
        for (int s = 0; s < sections.size(); s++) {
            // Unsectioned data is flattened straight into the result; sectioned data becomes one
            // {header table, item list} pair per section. The tables returned are the item tables
            // the adapter holds.
            LuaTable list = sectioned ? new LuaTable() : items;
            for (ItemData item : sections.get(s)) {
                list.add(item.data);
            }
            if (sectioned) {
                LuaTable section = new LuaTable();
                section.add(headers.get(s).data);
                section.add(list);
                items.add(section);
            }
        }
        return items;
    }

    /**
     * Returns selected item tables in row order; a header selected by a click is included.
     */
    @Override
    public Object getSelectedItems() {
        LuaTable selected = new LuaTable();
        for (ItemData row : rows) {
            if (row.selected) {
                selected.add(row.data);
            }
        }
        return selected;
    }

    /**
     * Selects the items at the indices: a list of row indices in section 0, or of {section, row}
     * pairs.
     */
    @Override
    public void setSelection(LuaTable indices) {
        // All selections are cleared first, so the call replaces the selection rather than adding
        // to it.
        for (ItemData row : rows) {
            row.selected = false;
        }
        for (int i = 0; i < indices.size(); i++) {
            Object index = indices.get(i);
            if (index instanceof LuaTable) {
                LuaTable pair = (LuaTable) index;
                // Each pair is {section, row} as Doubles. Headers cannot be selected this way,
                // because the row indexes the section's items.
                section(((Double) pair.get(0)).intValue()).get(((Double) pair.get(1)).intValue()).selected = true;
            } else {
                section(0).get(((Double) index).intValue()).selected = true;
            }
        }
        // The whole range is refreshed, because rows that lost their selection must rebind too.
        notifyItemRangeChanged(0, rows.size());
    }

    /**
     * Returns null before the adapter is attached, or when the view uses some other layout
     * manager; callers then skip the manager step.
     */
    private BaseLayoutManager manager() {
        if (collectionView != null && collectionView.getLayoutManager() instanceof BaseLayoutManager) {
            return (BaseLayoutManager) collectionView.getLayoutManager();
        }
        return null;
    }

    /**
     * Tells the layout manager, then the RecyclerView, of removed and inserted rows, so that they
     * take the layout manager's incremental path. The rows are already rebuilt.
     */
    private void changed(int start, int removed, int inserted) {
        BaseLayoutManager manager = manager();
        // Removals are reported before insertions, so positions given for the insertion already
        // reflect the removal.
        if (removed > 0) {
            if (manager != null) {
                manager.onItemsRemoved(start, removed);
            }
            notifyItemRangeRemoved(start, removed);
        }
        if (inserted > 0) {
            if (manager != null) {
                manager.onItemsInserted(start, inserted);
            }
            notifyItemRangeInserted(start, inserted);
        }
    }

    /**
     * Rewrites each ItemData's section and row from its place in sections, keeping them correct
     * after every insert and remove.
     */
    private void rebuild() {
        rows.clear();
        for (int s = 0; s < sections.size(); s++) {
            // Section 0 of unsectioned data has a null header, so it adds no header row.
            if (headers.get(s) != null) {
                headers.get(s).section = s;
                headers.get(s).row = -1;
                rows.add(headers.get(s));
            }
            for (int r = 0; r < sections.get(s).size(); r++) {
                sections.get(s).get(r).section = s;
                sections.get(s).get(r).row = r;
                rows.add(sections.get(s).get(r));
            }
        }
    }

    /**
     * On an empty adapter, asking for section 0 creates it with a null header; any other index on
     * empty data throws.
     */
    private ArrayList<ItemData> section(int section) {
        if (sections.isEmpty() && section == 0) {
            headers.add(null);
            sections.add(new ArrayList<ItemData>());
        }
        return sections.get(section);
    }

    /**
     * Inserts the data at a section index: its sections, or, without sections, its items as
     * section 0.
     */
    private void addSections(int index, LuaTable data, Object props) {
        // Unsectioned data ignores index and is appended to section 0.
        if (!sectioned) {
            section(0).addAll(items(data, props));
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            LuaTable section = (LuaTable) data.get(i);
            headers.add(index + i, item((LuaTable) section.get(0), props));
            sections.add(index + i, items((LuaTable) section.get(1), props));
        }
    }

    private ArrayList<ItemData> items(LuaTable list, Object props) {
        ArrayList<ItemData> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(item((LuaTable) list.get(i), props));
        }
        return items;
    }

    /**
     * props, when a table, gives the item its "width" and "height" flex values; otherwise the
     * props last given do, and without any the item is measured.
     */
    private ItemData item(LuaTable data, Object props) {
        long width = FlexValueParser.UNSET, height = FlexValueParser.UNSET;
        // A props table becomes the adapter's last props. Null or any non-table value falls back
        // to those saved props instead.
        if (props instanceof LuaTable) {
            this.props = props;
        } else {
            props = this.props;
        }
        // A missing "width" or "height" key parses to UNSET, so that dimension is measured.
        if (props instanceof LuaTable) {
            width = FlexValueParser.parseValue(((LuaTable) props).getTable("width"));
            height = FlexValueParser.parseValue(((LuaTable) props).getTable("height"));
        }
        return new ItemData(nextItemId++, data, width, height);
    }

    /**
     * The shape is judged from the first entry only: a two-element table whose second element is a
     * table marks a section list, as in {{header, {a, b}}}.
     */
    private static boolean isSectionList(LuaTable data) {
        return data.size() > 0 && data.get(0) instanceof LuaTable && ((LuaTable) data.get(0)).size() == 2
                && ((LuaTable) data.get(0)).get(1) instanceof LuaTable;
    }
}
