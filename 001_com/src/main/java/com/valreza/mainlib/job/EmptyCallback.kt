package com.valreza.mainlib.job

private object EmptyCallback : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
    }
}
