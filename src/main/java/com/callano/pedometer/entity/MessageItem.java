package com.callano.pedometer.entity;

/** A message shown as a danmaku on the route screens. */
public class MessageItem {
    public String nickname;
    public String content;
    public String avatarUrl;
}
