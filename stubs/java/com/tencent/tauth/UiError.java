// Stand-in for the QQ Connect SDK's UiError (com.tencent.tauth), which no registry serves: the app
// uses it as a type only.
package com.tencent.tauth;

public class UiError {
}
