/*
 * Immutable event carrying one integer update value, fixed at construction and read back
 * unchanged.
 */
package tcking.github.com.giraffeplayer2;

public class UpdateWatchCountEvent {
    private final int update;

    public UpdateWatchCountEvent(int update){

        this.update = update;
    }

    public int getUpdate(){

        return this.update;
    }
}
