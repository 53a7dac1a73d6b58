/*
 * Subclass of BaseResponseModel that adds no fields of its own.
 */
package com.zenbelor.guaiguai.business.model.http;

public class TeacherRankResponse extends BaseResponseModel {
}
