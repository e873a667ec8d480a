package main

import (
	"fmt"
	"os"
	"strings"
)

func main() {
	fmt.Println(Greeting(os.Getenv("GREETING"), os.Args[1:]))
}

// Greeting puts the greeting before the arguments.
func Greeting(greeting string, args []string) string {
	return strings.TrimSpace(greeting + " " + strings.Join(args, " "))
}
