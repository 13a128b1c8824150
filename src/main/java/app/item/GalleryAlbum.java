/*
 * Pairs an album name with its list of gallery items. The list is kept by reference, so changes
 * made to it, or to the list getItems returns, show in the album.
 */
package app.item;

import com.soltara.photocollagemaker.bean.GalleryItem;

import java.util.List;

public class GalleryAlbum {
    private String name;
    private List<GalleryItem> items;

    public GalleryAlbum(String name, List<GalleryItem> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<GalleryItem> getItems() {
        return items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<GalleryItem> items) {
        this.items = items;
    }
}
