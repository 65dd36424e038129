/*
 * An empty final class: it declares no fields, methods or constructors, and holds no state.
 */
package com.brirotix.motorcycle;

public final class App_ComponentTreeDeps {
}
