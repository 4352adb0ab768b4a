package app.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ArrayList that copies the given list's elements in order when constructed and carries a public
 * Random instance.
 */
public class StringList<T> extends ArrayList<T> {

    public Random random;

    public StringList(List<T> list) {
        random = new Random();
        for (T item : list) {
            add(item);
        }
    }
}
