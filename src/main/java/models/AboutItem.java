/*
 * Immutable holder of a title, a text and a link for one list row. They are set once in the
 * constructor and read only through getters.
 */
package models;

/**
 * One credit row of the About screen.
 */
public class AboutItem {
    private final String title;
    private final String description;
    private final String url;

    public AboutItem(String title, String description, String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
