package com.galratix.games.android.vending.billing.recibo

enum class HttpMethod(val code: Int) {
    GET(0),
    POST(1),
    PUT(2),
    DELETE(3)
}
