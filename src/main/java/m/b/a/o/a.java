package m.b.a.o;

import m.b.a.l_2;

/**
 * Describes one subscriber class, its methods and a parent entry.
 */
public interface a {
    Class<?> getSubscriberClass();

    l_2[] getSubscriberMethods();

    a getSuperSubscriberInfo();
}
