/**
 * What MyCanvas hands the program's start to: it shows the start screen.
 */
public class MyHandler {
    public void start() {
        Main.showObject(1);
    }
}
