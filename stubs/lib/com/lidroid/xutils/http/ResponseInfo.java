// Stand-in for xUtils' http.ResponseInfo: the outcome of a finished transfer.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
}
