package i.a.h2;

public interface i_2 {
    /**
     * k_2 calls afterTask after every run, even a throwing one.
     */
    void afterTask();

    int getTaskMode();
}
