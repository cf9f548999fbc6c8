package entity;

/**
 * 服务中心的菜单信息
 */
public class CenterInfo {
}
