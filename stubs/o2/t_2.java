// Stand-in for Glide's Resource (Glide is not a dependency here): the value, its size, its class and its release.
package o2;

public interface t_2 {
    Object get();

    int ʼ();

    Class ʽ();

    void ʾ();
}
