/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package cn.yg.bb.bean.main;

public class RoomInitResultQueueBean {

}
