package flexlayout;

import com.solvavo.api.ui.collectionview.KonyCollectionView;

/**
 * Rows follow one another along one axis and scroll along it: dock mode 1 is horizontal, 2
 * vertical. The dock mode is also the layout type, which turns on pull and push to refresh.
 */
public class DockLayoutManager extends FlexLayoutManager {
    private final int dockMode;

    public DockLayoutManager(KonyCollectionView collectionView, int dockMode) {
        super(collectionView);
        this.dockMode = dockMode;
        setOrientation(dockMode == 1 ? 3 : 2);
    }

    public int getDockMode() {
        return dockMode;
    }

    @Override
    public int getLayoutType() {
        return dockMode;
    }
}
