package co.belsano.player.shared.network

/**
 * Holds the ApiProvider so it can be set after creation.
 */
class ApiProviderWrapper(
    var apiProvider: ApiProvider? = null
)
