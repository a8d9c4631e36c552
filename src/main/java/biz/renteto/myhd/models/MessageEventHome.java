package biz.renteto.myhd.models;

/** Posted by the menu adapters: true locks the tiles and shows progress while one opens, false frees them. */
public class MessageEventHome {

    /**
     * Set once at construction; each change of state posts a new event.
     */
    private final boolean show;

    public MessageEventHome(boolean show) {
        this.show = show;
    }

    public boolean getShow() {
        return show;
    }
}
