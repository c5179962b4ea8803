package com.belvaren.xmwb.common.entity;

/**
 * A comment being written (content, and the type and id of the item it is about): model.entity.CommentEntity.
 */
public class CommentEntity extends com.belvaren.xmwb.model.entity.CommentEntity {
}
