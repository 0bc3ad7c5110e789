-- The chat server for runs and tests: loopback only, plain logins, the data in xmpp/data.
run_as_root = true
data_path = "xmpp/data"
interfaces = { "127.0.0.1" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
modules_enabled = { "roster", "saslauth", "disco", "offline", "groups" }
modules_disabled = { "s2s" }
groups_file = "roster.txt"
VirtualHost "localhost"
