package model;

/**
 * The server's answer to an order: e is 0 on success, m the message, d the order.
 */
public class PayOrder2<T> {
    public int e;
    public String m;
    public T d;
}
