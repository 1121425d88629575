package flexlayout;

public interface CollectionLayoutCallbacks {
    interface OnItemClickListener {
        void onItemSelected(int position, FlexAdapter.ItemData itemData);
    }

    /**
     * The axis is 0 for x and 1 for y.
     */
    interface OnScrollEdgeListener {
        void onReachStart(int axis);

        void onReachEnd(int axis);
    }
}
