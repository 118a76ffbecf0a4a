/*
 * Declares an empty class whose private constructor blocks outside instantiation.
 */
package com.valreza.mainlib.job

class UtilityHolder private constructor()
