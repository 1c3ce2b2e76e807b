/*
 * Stand-in for the number pad library that Timer_Activity imports, which no registry serves.
 * Written from Timer_Activity's calls alone: the keys of the pad, named as it reads them.
 */
package cat.xojan.numpad;

public enum NumPadButton {
    NUM_0, NUM_1, NUM_2, NUM_3, NUM_4, NUM_5, NUM_6, NUM_7, NUM_8, NUM_9,
    CUSTOM_BUTTON_1
}
