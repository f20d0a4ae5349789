package com.beltalia.momo.entity;

import java.io.Serializable;

/**
 * An element of UserEntity.gift_info. No screen reads its fields; it is Serializable so that a
 * UserEntity can be written.
 */
public class GiftListBean implements Serializable {
}
