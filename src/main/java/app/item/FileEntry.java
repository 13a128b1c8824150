/*
 * Pairs a title with a path string, both stored and returned as given; the constructor and setters
 * accept null or empty values unchecked.
 */
package app.item;

public class FileEntry {
    private String title;
    private String path;

    public FileEntry(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
