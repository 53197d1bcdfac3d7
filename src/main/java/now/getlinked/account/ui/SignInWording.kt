package now.getlinked.account.ui

/**
 * The label on the call to action that starts a sign in.
 */
enum class SignInWording
{
  /** It says sign in. */
  SignIn,

  /** It says continue. */
  Continue,
}
