// Stand-in for the Tencent place search SDK's BaseObject, the base of its results
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
