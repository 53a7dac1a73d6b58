/*
 * Plain holder for upload credentials: an access key pair, a security token, an expiry time and a
 * token string, with no parsing or checks of its own.
 */
package com.zenbelor.guaiguai.business.model;

public class OSSToken {
    public String id;
    public String secret;

    public String accessKeyId;//阿里云用户accessKeyId
    public String accessKeySecret;//阿里云用户accessKeySecret
    public String securityToken;//阿里云用户securityToken
    public long expiration;//过期时间
    public String token; // 令牌

}
