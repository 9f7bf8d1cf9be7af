/*
 * Role fields that Gson fills from script JSON. The server receives them under keys such as
 * roleinfo-role_name.
 */
package com.zenrotor.gamesdk.model;

/**
 * 角色信息，由游戏传来的 JSON 解析而来
 */
public class RoleInfo {
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String role_level;
}
