package model;

/**
 * An Alipay order.
 */
public class OrderInfo {
    public String orderString;
}
