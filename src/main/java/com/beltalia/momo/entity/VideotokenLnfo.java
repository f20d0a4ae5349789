/*
 * Plain serializable holder for a response carrying a request id and an assumed-role record with
 * Arn and AssumedRoleId. It also holds a credentials record with key id, key secret, security
 * token and two expiry fields, all as strings.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class VideotokenLnfo implements Serializable {

    public String RequestId;
    public AssumedRoleUserInfo AssumedRoleUser;
    public CredentialsInfo Credentials;

    public static class AssumedRoleUserInfo implements Serializable {

        public String Arn;
        public String AssumedRoleId;
    }

    public static class CredentialsInfo implements Serializable {

        public String SecurityToken;
        public String Expiration;
        public String AccessKeySecret;
        public String AccessKeyId;
        public String Expiration_time;

    }
}
