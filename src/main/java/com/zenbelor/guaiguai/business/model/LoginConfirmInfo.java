/*
 * Plain data holder for a confirmed login: the user's id, name, avatar address, birth, sex, user
 * type and list of classes.
 */
package com.zenbelor.guaiguai.business.model;

import java.util.List;

public class LoginConfirmInfo extends BaseModel{


    public long id;
    public String name;//用户名字
    public String logoUrl;//头像地址
    public long birth; //出生年月
    public int sex;
    public int userType;//用户类型
    public List<ClassInfo> classInfos;


}
