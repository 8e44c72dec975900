/*
 * Public-field pair of a security question's text and its id, both strings.
 */
package com.belretec.common.data.models;

public class SecurityQuestionDetails {
    public String quesdtls;
    public String secQid;
}
