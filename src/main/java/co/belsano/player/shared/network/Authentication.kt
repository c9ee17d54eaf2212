package co.belsano.player.shared.network

/**
 * BEARER sends the stored token; BELSANO signs with the stored access and secret keys.
 */
enum class Authentication {
    BEARER,
    BELSANO
}
