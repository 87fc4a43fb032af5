/*
 * Empty package-private class with no state or behavior.
 */
package com.hello.pet.livefeed.dialog;

class LiveDialogPlaceholder {
}
