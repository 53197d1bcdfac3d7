/*
 * The resource root of package now.getlinked.account.generated.resources, in the form the Compose resources generator writes: the
 * accessors in this package are extensions on the nested objects, and the files they point at sit
 * on the classpath under composeResources/now.getlinked.account.generated.resources/.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.account.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  /**
   * Reads the content of the resource file at [path] (relative to this package's resource
   * folder, e.g. "drawable/x.xml").
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/now.getlinked.account.generated.resources/" + path)

  /** The URI string of the resource file at [path]. */
  public fun getUri(path: String): String = getResourceUri("composeResources/now.getlinked.account.generated.resources/" + path)

  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
