/*
 * Declares the calls a script can make on a collection's data: setting, adding, replacing and
 * removing items or whole sections, reading all items or the selected ones, and setting the
 * selection. FlexAdapter implements all of them.
 */
package flexlayout;

import com.solvavo.vm.LuaTable;

/**
 * What a script's calls through LuaBridgeLibrary reach. Indices are zero-based.
 */
public interface FlexLayoutCallbacks {
    /**
     * In FlexAdapter, a props table sets the width and height of every item built from data and is
     * kept for later calls.
     */
    void setItems(LuaTable data, Object props);

    void addItems(LuaTable data, Object props);

    void setItemsAt(LuaTable item, int index);

    void addItemsAt(LuaTable items, int index);

    void setItemsInSection(LuaTable item, int index, int section, Object props);

    void addItemsInSection(LuaTable items, int index, int section, Object props);

    void replaceItemAt(LuaTable item, int index, int section);

    void removeAt(int index);

    void removeRange(int index, int section, int count, Object coords);

    void removeAll(Object specs);

    void addSectionAt(LuaTable section, int index, Object props);

    void setSectionAt(LuaTable section, int index, Object props);

    void removeSectionAt(int index, int count, Object coords);

    Object getItems();

    Object getSelectedItems();

    void setSelection(LuaTable indices);
}
