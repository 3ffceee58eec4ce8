package com.company.shequ.model;

/**
 * Comment listed under an information item (author, replied-to user and text).
 */
public class NicknameCommParam extends CommentExtend {
}
