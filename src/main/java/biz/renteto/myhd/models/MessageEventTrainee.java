package biz.renteto.myhd.models;

/** Posted by TraineeAdvanceAdapter: true locks the rows while one opens, false frees them. */
public class MessageEventTrainee {

    /**
     * Set once at construction; each change of state posts a new event.
     */
    private final boolean show;

    public MessageEventTrainee(boolean show) {
        this.show = show;
    }

    public boolean getShow() {
        return show;
    }
}
