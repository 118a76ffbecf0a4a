package com.valreza.mainlib.job

internal object EmptyAction : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
    }
}
