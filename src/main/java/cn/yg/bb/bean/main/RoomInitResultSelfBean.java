package cn.yg.bb.bean.main;

/**
 * 房间初始化结果中的 self，客户端不读取其字段
 */
public class RoomInitResultSelfBean {
}
