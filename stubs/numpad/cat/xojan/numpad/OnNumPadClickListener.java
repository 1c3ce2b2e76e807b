/*
 * Stand-in for the number pad library that Timer_Activity imports, which no registry serves.
 * Told which key of the pad was pressed.
 */
package cat.xojan.numpad;

public interface OnNumPadClickListener {

    void onPadClicked(NumPadButton button);
}
