/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.fenrelia.core

class Core {

}
