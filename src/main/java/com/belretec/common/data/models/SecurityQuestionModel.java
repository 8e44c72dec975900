/*
 * Public-field pair of a security question's name and id, both strings.
 */
package com.belretec.common.data.models;

public class SecurityQuestionModel {
    public String quesName;
    public String quesId;
}
