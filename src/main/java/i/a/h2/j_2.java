package i.a.h2;

public final class j_2 implements i_2 {
    /**
     * The task mode is fixed at construction; afterTask does nothing.
     */
    public final int a;

    public j_2(int taskMode) {
        this.a = taskMode;
    }

    @Override
    public void afterTask() {
    }

    @Override
    public int getTaskMode() {
        return this.a;
    }
}
